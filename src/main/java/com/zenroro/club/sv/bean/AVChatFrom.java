package com.zenroro.club.sv.bean;

/**
 * Plain bean holding an rt_id string, an int type and the callee's income; nothing here validates them.
 */
public class AVChatFrom {
    
    private String rt_id;
    private int type;
    /** The callee's income per minute, shown on the incoming-call screen. */
    private int income;
        
    public String getRt_id() {
        return rt_id;
    }
    public void setRt_id(String rt_id) {
        this.rt_id = rt_id;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getIncome() {
        return income;
    }
    public void setIncome(int income) {
        this.income = income;
    }
    
    
}
