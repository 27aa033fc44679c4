/*
 * Four public String fields, set by the constructor and writable directly afterward.
 */
package com.zenroro.club.sv.bean;

public class RanKingSubTitleModel {

    public String title;
    public String subTitle;
    public String type; 
    public String dayType; 
    
    /**
     * Arguments bind by position, e.g. ("a","b","c","d") gives title a, subTitle b, type c,
     * dayType d.
     */
    public RanKingSubTitleModel(String title,String subTitle,String type ,String dayType){
        this.type = type;
        this.title = title;
        this.dayType = dayType;
        this.subTitle = subTitle;
        
    }
    
}
