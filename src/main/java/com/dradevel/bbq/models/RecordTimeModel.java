/*
 * Holds four strings, Date, Des, Tem and Time, filled either all at once by the four-argument
 * constructor or one by one through setters, and returns them unchanged through getters; nothing
 * is validated or converted.
 */
package com.dradevel.bbq.models;

public class RecordTimeModel {

    private String Date;
    private String Des;
    private String Tem;
    private String Time;

    /**
     * Leaves every field null until a setter runs.
     */
    public RecordTimeModel() {
    }

    public RecordTimeModel(String date, String des, String tem, String time) {
        Date = date;
        Des = des;
        Tem = tem;
        Time = time;
    }

    public String getDate() {
        return Date;
    }

    public String getDes() {
        return Des;
    }

    public String getTem() {
        return Tem;
    }

    public String getTime() {
        return Time;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDes(String des) {
        Des = des;
    }

    public void setTem(String tem) {
        Tem = tem;
    }

    public void setTime(String time) {
        Time = time;
    }
}
