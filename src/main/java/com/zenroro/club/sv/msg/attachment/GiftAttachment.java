package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Gift attachment, type 2. The int constructor lets GiftFeedAttachment reuse these fields under
 * 401.
 */
public class GiftAttachment extends BaseAttachment {

	public GiftAttachment() {
		super(2);
	}

    public GiftAttachment(int type) {
        super(type);
    }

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

    /**
     * Wire keys "giftID", "supergift" and "svgaurl" differ in case from the field names.
     * buildParams must use the same spelling.
     */
    @Override
	protected void parseParams(e_2 json) {
		this.giftId = json.j("giftID");
		this.sexLabel = json.g("sexLabel");
		this.giftNum = json.g("giftNum");
		this.winCoin = json.g("winCoin");
		this.multiple = json.g("multiple");
		this.bean = json.g("bean");
		this.giftName=json.j("giftName");
		this.pic=json.j("pic");
		this.superGift=json.g("supergift");
        this.svgaUrl=json.j("svgaurl");

	}

	@Override
	protected e_2 buildParams() {
		e_2 json = new e_2();
        json.a("giftID", this.giftId);
        json.a("sexLabel", this.sexLabel);
		json.a("giftNum", this.giftNum);
		json.a("winCoin", this.winCoin);
		json.a("multiple",this.multiple);
		json.a("bean",this.bean);
		json.a("giftName",this.giftName);
		json.a("pic",this.pic);
		json.a("supergift",Integer.valueOf(superGift));
		json.a("svgaurl",this.svgaUrl);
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
		// A missing or zero count is shown as a single gift. Negative values pass through.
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
