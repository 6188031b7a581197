/*
 * A value holder whose fields are all set once in the constructor and read through getters, with
 * no setters. Counts and times stay as the strings they were given, so any formatting is left to
 * the caller, as ListAdapter does for post_count.
 */
package com.ralvivik.manualsdjiphantom.entity;

/**
 * One forum of a category, as ComunitiesFragment builds it. Numbers arrive as strings.
 */
public class Forum {

    private String id;
    private String name;
    private String description;
    private String last_write;
    private String last_post;
    private String name_category;
    /**
     * Kept as text: ListAdapter appends " posts" to it without parsing.
     */
    private String post_count;

    public Forum(String id, String name, String description, String last_write, String last_post, String name_category, String post_count) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.last_write = last_write;
        this.last_post = last_post;
        this.name_category = name_category;
        this.post_count = post_count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLast_post() {
        return last_post;
    }

    public String getName_category() {
        return name_category;
    }

    public String getPost_count() {
        return post_count;
    }
}
