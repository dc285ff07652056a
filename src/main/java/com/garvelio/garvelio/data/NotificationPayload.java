/*
 * A plain holder for a push message's attributes, with one public field per attribute; it does no
 * parsing or checking of its own.
 */
package com.garvelio.garvelio.data;

/**
 * The attributes of a push message's {@code <n .../>} element.
 */
public class NotificationPayload {

    public String id;
    public int notificationId;
    public String title;
    public String description;
    public String downloadUrl;
    public String pi;
    public String pd;
    public String action;
    public String contentId;
    public String contentName;
    public String contentGenre;
    public String contentStreamUrl;
    public String imageUrl;
}
