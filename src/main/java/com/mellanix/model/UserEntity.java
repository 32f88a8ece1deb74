/*
 * Profile data of one user, keyed by userId in MessageManager's cache and carried inside messages
 * as sendUser. id is the local row id, separate from userId, and MessageManager clears it on users
 * that arrive with a message so that row id from the other side is not reused here.
 */
package com.mellanix.model;

/**
 * 用户信息（本地库 USER_ENTITY 表）
 */
public class UserEntity {

    private Long id;
    /**
     * Key for MessageManager's user cache and lookups; saving another user with the same userId
     * replaces the cached one.
     */
    private String userId;
    private String name;
    private String portrait;
    private int sex;
    private int age;

    public UserEntity() {
    }

    public UserEntity(String userId, String name, String portrait, int sex, int age) {
        this.userId = userId;
        this.name = name;
        this.portrait = portrait;
        this.sex = sex;
        this.age = age;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
