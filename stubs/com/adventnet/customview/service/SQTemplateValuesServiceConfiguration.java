/* Stand-in for the custom-view framework's service configuration for the values of a query's template variables; it keeps none. */
package com.adventnet.customview.service;

import java.util.HashMap;

public class SQTemplateValuesServiceConfiguration {
    public SQTemplateValuesServiceConfiguration(HashMap templateValues) {
    }
}
