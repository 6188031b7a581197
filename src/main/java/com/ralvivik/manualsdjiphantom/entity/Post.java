package com.ralvivik.manualsdjiphantom.entity;

/**
 * A news post. UserFragment only declares a list of them.
 */
public class Post {
}
