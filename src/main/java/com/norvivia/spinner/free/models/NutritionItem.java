package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One nutrient of a recipe's nutrition facts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NutritionItem implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("name")
    private String name;

    @JsonProperty("displayValue")
    private String displayValue;

    @JsonProperty("percentDailyValue")
    private String percentDailyValue;

    @JsonProperty("unit")
    private String unit;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDisplayValue() { return displayValue; }
    public void setDisplayValue(String displayValue) { this.displayValue = displayValue; }

    public String getPercentDailyValue() { return percentDailyValue; }
    public void setPercentDailyValue(String percentDailyValue) { this.percentDailyValue = percentDailyValue; }

    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
