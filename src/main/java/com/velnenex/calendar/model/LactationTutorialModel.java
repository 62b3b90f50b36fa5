package com.velnenex.calendar.model;

/**
 * One page of the breastfeeding tutorial (asset lactation_tutorial.json): the image's drawable
 * name and the id it resolves to, a name, who it suits, and the text.
 */
public class LactationTutorialModel {
    private String imgRsIdStr;
    private int imgRsId;
    private String name;
    private String suit;
    private String content;

    public String getImgRsIdStr() { return imgRsIdStr; }
    public void setImgRsIdStr(String imgRsIdStr) { this.imgRsIdStr = imgRsIdStr; }
    public int getImgRsId() { return imgRsId; }
    public void setImgRsId(int imgRsId) { this.imgRsId = imgRsId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSuit() { return suit; }
    public void setSuit(String suit) { this.suit = suit; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
