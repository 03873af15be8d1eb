/* Stand-in for the custom-view framework's service configuration that carries the values of a query's template variables. */
package com.adventnet.customview.service;

import java.util.HashMap;

public class SQTemplateValuesServiceConfiguration {
    private final HashMap templateValues;

    public SQTemplateValuesServiceConfiguration(HashMap templateValues) {
        this.templateValues = templateValues;
    }
}
