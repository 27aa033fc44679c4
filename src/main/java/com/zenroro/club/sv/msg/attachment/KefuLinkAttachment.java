/*
 * Code 230 attachment with a msg string and a list of title/url links, read from the link array
 * and written back under the same keys.
 */
package com.zenroro.club.sv.msg.attachment;

import com.zenroro.club.sv.bean.KefuLink;
import com.zenroro.club.sv.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class KefuLinkAttachment extends BaseAttachment {
	private String msg;
	private List<KefuLink> links;

	public KefuLinkAttachment() {
		super(230);
	}

	@Override
	protected void parseParams(JSONObject json) {
		try {
			msg = json.getString("msg");
			JSONArray linkArray = json.getJSONArray("link");
			// Without a link array, links stays null rather than empty.
			if (linkArray != null) {
				links = new ArrayList<>();
				for (int i = 0; i < linkArray.size(); i++) {
					// A non-object element throws here; the catch keeps msg and any links added
					// before it.
					JSONObject linkJson = (JSONObject) linkArray.get(i);
					KefuLink link = new KefuLink();
					link.setTitle(linkJson.getString("title"));
					link.setUrl(linkJson.getString("url"));
					links.add(link);
				}
			}
		} catch (Exception e) {
			AppLogger.getInstance().logError(e);
		}
	}

	@Override
	protected JSONObject buildParams() {
		JSONObject json = new JSONObject();
		json.put("msg", msg);
		// The KefuLink list is put directly and serialized by fastjson when the envelope is turned
		// into text.
		json.put("link", links);
		return json;
	}


	public String getMsg() {
		return msg;
	}

	public List<KefuLink> getLinks() {
		return links;
	}
}
