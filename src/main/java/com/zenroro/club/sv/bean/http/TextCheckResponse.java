/*
 * Wraps a text-check reply, whose payload holds whether sensitive words were found and the checked
 * text.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 文本审查结果res
 */
public class TextCheckResponse extends HttpBaseResponse {
	private TextResult data;

	public TextResult getData() {
		return data;
	}

	public void setData(TextResult data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be built without a response instance. hasSensitive defaults to
	 * false until it is set.
	 */
	public static class TextResult {
		// 是否有敏感词
		private boolean hasSensitive;
		// 审查后的文本
		private String text;

		/**
		 * Uses the get prefix, not is, for this boolean.
		 */
		public boolean getHasSensitive() {
			return hasSensitive;
		}

		public void setHasSensitive(boolean hasSensitive) {
			this.hasSensitive = hasSensitive;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
