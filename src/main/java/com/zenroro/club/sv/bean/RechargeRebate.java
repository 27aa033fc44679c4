package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class RechargeRebate implements java.io.Serializable {
    /**
     * Write-only: a setter exists but no getter reads it.
     */
    private boolean first_pay;
    private int price;
    /**
     * rebate has a setter, so callers may change it after parsing.
     */
    private int rebate;
    private String tips;

    public void setFirst_pay(boolean first_pay) {
        this.first_pay = first_pay;
    }

    public int getPrice() {
        return price;
    }

    public int getRebate() {
        return rebate;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public String getTips() {
        return tips;
    }
}
