/*
 * Lets one viewer work with any picture bean. Picture, for instance, maps its search fields onto
 * these getters and answers false for isGif and isRecommend.
 */
package com.joe.zatuji.repo.bean;

/**
 * A picture the viewer can show, whatever list it came from.
 */
public interface IDetailPicture {
    String getPicUrl();

    int getPicWidth();

    int getPicHeight();

    String getPicDesc();

    String getPicType();

    boolean isGif();

    String getPicThumb();

    boolean isRecommend();

    String userNick();
}
