/*
 * Holds one advertisement's id, state, photo, title, content, creation date, placement and an
 * attached Image, exposed through plain getters and setters.
 */
package com.lanterel.fastcall.model;

public class Ad {

    private Integer id;
    private Integer ad_state;
    private String ad_photo;
    private String ad_content;
    private String ad_title;
    private String createDate;

    private Integer ad_address;

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    private Image mImage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAd_state() {
        return ad_state;
    }

    public void setAd_state(Integer ad_state) {
        this.ad_state = ad_state;
    }

    /**
     * These accessors drop the underscore from the field name, while getAd_state and getAd_title
     * keep it.
     */
    public String getAdPhoto() {
        return ad_photo;
    }

    public void setAdPhoto(String ad_photo) {
        this.ad_photo = ad_photo;
    }

    /**
     * Unlike the boxed fields, ad_place is a primitive int, so it reads 0 until set rather than
     * null.
     */
    public int getAdPlace() {
        return ad_place;
    }

    public void setAdPlace(int ad_place) {
        this.ad_place = ad_place;
    }

    public String getAdContent() {
        return ad_content;
    }

    public void setAdContent(String ad_content) {
        this.ad_content = ad_content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Image getImage() {
        return mImage;
    }

    public void setImage(Image image) {
        mImage = image;
    }

    private int ad_place;
}
