package com.bribedex.band.model;

/**
 * Body data that SetUserInfoCommand raises to its minimums before sending; toString feeds debug
 * logging.
 */
public class UserInfo2 {
    //体重
    public int weight;
    //身高
    public int height;
    //年龄
    public int age;
    //性别
    public int gender;

    @Override
    public String toString() {
        return "UserInfo{" +
                "weight=" + weight +
                ", height=" + height +
                ", age=" + age +
                ", gender=" + gender +
                '}';
    }
}
