package com.dradevel.bbq.models;

/**
 * A cooking target: a preset from Configkit.OTHER or a user entry from the "Temperature" pref.
 * fastjson reads and writes it through the getters and setters, so the JSON keys are id, img,
 * name, temperature and temp_type. temp_type true means temperature is stored in °F, false in °C.
 */
public class Temperature {

    private int id;
    private String img;
    private String name;
    private float temperature;
    private boolean temp_type;

    public Temperature() {
    }

    public Temperature(int id, String img, String name, float temperature, boolean temp_type) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.temperature = temperature;
        this.temp_type = temp_type;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public float getTemperature() {
        return temperature;
    }

    public boolean getTemp_type() {
        return temp_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTemp_type(boolean temp_type) {
        this.temp_type = temp_type;
    }
}
