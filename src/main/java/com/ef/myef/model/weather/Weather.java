/*
 * Plain data holder for a weather reading: temperature and climate description kept as strings,
 * plus a separately set id and icon id.
 */
package com.ef.myef.model.weather;

public class Weather {
    private String temperature;
    private String climateDes;
	private String id;
	private String icon_id;
    /**
     * Only temperature and description are set here; id and icon_id stay null until their setters
     * are called.
     */
    public Weather(String temperature, String climateDes) {
        this.temperature = temperature;
        this.climateDes = climateDes;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;

    }

    public String getClimateDes() {
        return climateDes;
    }

    public void setClimateDes(String climateDes) {
        this.climateDes = climateDes;
    }

	public void setId(String id) { this.id = id;}
	public String getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(String icon_id) {
		this.icon_id = icon_id;
	}
}
