package com.zenroro.club.sv.bean;

/**
 * Plain bean holding an rt_id string and an int type; nothing here validates either value.
 */
public class AVChatFrom {
    
    private String rt_id;
    private int type;
        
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
    
    
}
