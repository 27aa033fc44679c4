package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;

/**
 * Gift attachment attached to a feed, type 401.
 */
public class GiftFeedAttachment extends GiftAttachment {
	private SweetCircleDynamic feed;

	public GiftFeedAttachment() {
		super(401);
	}

	@Override
	protected void parseParams(e_2 json) {
		// Gift fields are read first, then the feed, from the same data object.
		super.parseParams(json);
		this.feed = json.a("feed", SweetCircleDynamic.class);
	}

	@Override
	protected e_2 buildParams() {
		return new e_2();
	}

	public SweetCircleDynamic getFeed() {
		return feed;
	}
}
