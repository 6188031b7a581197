/*
 * Holds one forum thread as plain data: ten fields set together by the constructor, each read and
 * replaced through its own getter and setter, with no checks or derived values. ThreadActivity
 * builds one per database child, and its adapter and click handler read it back.
 */
package com.ralvivik.manualsdjiphantom.entity;

public class Topic {

    /**
     * Numeric id from the thread's "id" child, separate from id_topic, which holds the database
     * key used to open the thread's replies.
     */
    private long id;
    private String id_topic;
    private String name;
    private String message;
    /**
     * With count_view, a count taken when the thread was loaded; both keep the given value until a
     * setter replaces it.
     */
    private long count_replie;
    private long count_view;
    private String id_user_created;
    private String user_last_message;
    private long date_last_message;
    private String category_name;

    /**
     * Arguments are stored in declared order; count_replie and count_view are adjacent longs, and
     * id_user_created and user_last_message adjacent Strings, so swapped arguments still compile,
     * e.g. passing (views, replies) would record 5 replies for a thread with 5 views.
     */
    public Topic(long id, String id_topic, String name, String message, long count_replie, long count_view, String id_user_created, String user_last_message, long date_last_message, String category_name) {
        this.id = id;
        this.id_topic = id_topic;
        this.name = name;
        this.message = message;
        this.count_replie = count_replie;
        this.count_view = count_view;
        this.id_user_created = id_user_created;
        this.user_last_message = user_last_message;
        this.date_last_message = date_last_message;
        this.category_name = category_name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getId_topic() {
        return id_topic;
    }

    /**
     * Replaces id_topic with its argument, whatever the parameter is called.
     */
    public void setId_topic(String id_forum) {
        this.id_topic = id_forum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCount_replie() {
        return count_replie;
    }

    public void setCount_replie(long count_replie) {
        this.count_replie = count_replie;
    }

    public long getCount_view() {
        return count_view;
    }

    public void setCount_view(long count_view) {
        this.count_view = count_view;
    }

    public String getId_user_created() {
        return id_user_created;
    }

    public void setId_user_created(String id_user_created) {
        this.id_user_created = id_user_created;
    }

    public String getUser_last_message() {
        return user_last_message;
    }

    public void setUser_last_message(String user_last_message) {
        this.user_last_message = user_last_message;
    }

    public long getDate_last_message() {
        return date_last_message;
    }

    public void setDate_last_message(long date_last_message) {
        this.date_last_message = date_last_message;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
