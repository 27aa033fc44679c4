package com.zenroro.club.sv.msg.attachment;

import com.a.a.b_2;
import com.a.a.e_2;
import com.zenroro.club.sv.bean.KefuLink;
import com.zenroro.club.sv.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Support link message, type 230: a text plus a list of title and url links.
 */
public class KefuLinkAttachment extends BaseAttachment {
	private String msg;
	private List<KefuLink> links;

	public KefuLinkAttachment() {
		super(230);
	}

	@Override
	protected void parseParams(e_2 json) {
		try {
			msg = json.j("msg");
			b_2 linkArray = json.d("link");
			// Without a "link" key, links stays null rather than becoming an empty list.
			if (linkArray != null) {
				links = new ArrayList<>();
				for (int i = 0; i < linkArray.size(); i++) {
					// Each entry must be an object. A failure partway keeps the links added so far
					// and logs the error.
					e_2 linkJson = (e_2) linkArray.get(i);
					KefuLink link = new KefuLink();
					link.setTitle(linkJson.j("title"));
					link.setUrl(linkJson.j("url"));
					links.add(link);
				}
			}
		} catch (Exception e) {
			AppLogger.getInstance().logError(e);
		}
	}

	@Override
	protected e_2 buildParams() {
		e_2 json = new e_2();
		json.a("msg", msg);
		json.a("link", links);
		return json;
	}


	public String getMsg() {
		return msg;
	}

	public List<KefuLink> getLinks() {
		return links;
	}
}
