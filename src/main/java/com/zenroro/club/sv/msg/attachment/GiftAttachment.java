/*
 * Code 2 gift attachment that maps ten fields to data keys; the int constructor lets
 * GiftFeedAttachment reuse the mapping under code 401. Several keys differ in case from the field
 * names (giftID, supergift, svgaurl), and parseParams and buildParams must use the same spelling
 * for a round trip.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class GiftAttachment extends BaseAttachment {

	public GiftAttachment() {
		super(2);
	}

    public GiftAttachment(int type) {
        super(type);
    }

    /**
     * winCoin, multiple, bean, giftName, pic, superGift and svgaUrl have no setters, so only
     * parseParams fills them.
     */
    private String giftId;
	private int sexLabel;
	private int giftNum;
	private int winCoin;
	private int multiple;
	private int bean;
	private String giftName;
	private String pic;
	private int superGift;
	private String svgaUrl;

    @Override
	protected void parseParams(JSONObject json) {
		// getString returns null for absent keys and getIntValue returns 0, so a partial payload
		// still parses.
		this.giftId = json.getString("giftID");
		this.sexLabel = json.getIntValue("sexLabel");
		this.giftNum = json.getIntValue("giftNum");
		this.winCoin = json.getIntValue("winCoin");
		this.multiple = json.getIntValue("multiple");
		this.bean = json.getIntValue("bean");
		this.giftName=json.getString("giftName");
		this.pic=json.getString("pic");
		this.superGift=json.getIntValue("supergift");
        this.svgaUrl=json.getString("svgaurl");

	}

	@Override
	protected JSONObject buildParams() {
		JSONObject json = new JSONObject();
        json.put("giftID", this.giftId);
        json.put("sexLabel", this.sexLabel);
		json.put("giftNum", this.giftNum);
		json.put("winCoin", this.winCoin);
		json.put("multiple",this.multiple);
		json.put("bean",this.bean);
		json.put("giftName",this.giftName);
		json.put("pic",this.pic);
		json.put("supergift",Integer.valueOf(superGift));
		json.put("svgaurl",this.svgaUrl);
		return json;
	}


	public String getGiftName() {
		return giftName;
	}

	public String getPic() {
		return pic;
	}

	public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getSexLabel() {
        return sexLabel;
    }

	public void setSexLabel(int sexLabel) {
		this.sexLabel = sexLabel;
	}

	public int getGiftNum() {
		// A missing giftNum parses as 0, which this reports as 1; setGiftNum(0) also reads back as
		// 1, while buildParams still writes 0.
		return giftNum == 0 ? 1 : giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getWinCoin() {
		return winCoin;
	}

	public int getBean() {
		return bean;
	}

	public int getSuperGift() {
		return superGift;
	}

	public String getSvgaUrl() {
		return svgaUrl;
	}
}
