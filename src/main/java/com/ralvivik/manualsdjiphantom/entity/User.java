/*
 * Extends SugarRecord, so save() writes the fields to a local table and User.first(User.class)
 * reads the first stored row. LoginActivity treats the presence of any row as being signed in. The
 * same class is also filled from server snapshots through getValue(User.class).
 */
package com.ralvivik.manualsdjiphantom.entity;

import com.orm.SugarRecord;

/**
 * The signed-in user, stored locally by Sugar and on the server under Users/<iduser>.
 */
public class User extends SugarRecord {

    private String iduser;
    private String username;
    private String email;
    private String picture;
    /**
     * New accounts start at 0; the value is otherwise taken from the server record.
     */
    private long likes;

    /**
     * The no-argument constructor is what Sugar uses when it loads rows and what
     * DataSnapshot.getValue uses to build a User.
     */
    public User() {
    }

    public User(String iduser, String username, String email, String picture, long likes) {
        this.iduser = iduser;
        this.username = username;
        this.email = email;
        this.picture = picture;
        this.likes = likes;
    }

    public String getIduser() {
        return iduser;
    }

    public void setIduser(String iduser) {
        this.iduser = iduser;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }
}
