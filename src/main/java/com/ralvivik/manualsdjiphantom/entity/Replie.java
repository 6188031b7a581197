/*
 * A value holder whose constructor fills every field except user_replie, which stays null until
 * setUser_replie attaches the author's User. pictures can also be replaced later through its
 * setter.
 */
package com.ralvivik.manualsdjiphantom.entity;

import java.util.Map;

/**
 * One reply of a thread, as ReplieActivity and FirebaseDatabase.writeNewPost build it. likes is
 * the "like" map keyed by user id, pictures maps keys to picture addresses; either may be null.
 */
public class Replie {

    private String id;
    private String thread_id;
    private String id_forum;
    private String name_forum;
    private String name_thread;
    private String message;
    private String id_user_replie;
    /**
     * Seconds since the epoch; MakeReplieActivity divides System.currentTimeMillis() by 1000
     * before passing it.
     */
    private long date_created;
    /**
     * MakeReplieActivity passes 0 here.
     */
    private long number;
    private Map<String, Object> likes;
    private Map<String, Object> pictures;
    /**
     * Not a constructor argument, so getUser_replie returns null until a caller sets it.
     */
    private User user_replie;

    public Replie(String id, String thread_id, String id_forum, String name_forum, String name_thread, String message, String id_user_replie, long date_created, long number, Map<String, Object> likes, Map<String, Object> pictures) {
        this.id = id;
        this.thread_id = thread_id;
        this.id_forum = id_forum;
        this.name_forum = name_forum;
        this.name_thread = name_thread;
        this.message = message;
        this.id_user_replie = id_user_replie;
        this.date_created = date_created;
        this.number = number;
        this.likes = likes;
        this.pictures = pictures;
    }

    public String getId() {
        return id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getId_forum() {
        return id_forum;
    }

    public String getName_forum() {
        return name_forum;
    }

    public String getName_thread() {
        return name_thread;
    }

    public String getMessage() {
        return message;
    }

    public String getId_user_replie() {
        return id_user_replie;
    }

    public long getDate_created() {
        return date_created;
    }

    public long getNumber() {
        return number;
    }

    public Map<String, Object> getLikes() {
        return likes;
    }

    public Map<String, Object> getPictures() {
        return pictures;
    }

    /**
     * Replaces the map reference as given; null is accepted.
     */
    public void setPictures(Map<String, Object> pictures) {
        this.pictures = pictures;
    }

    public User getUser_replie() {
        return user_replie;
    }

    public void setUser_replie(User user_replie) {
        this.user_replie = user_replie;
    }
}
