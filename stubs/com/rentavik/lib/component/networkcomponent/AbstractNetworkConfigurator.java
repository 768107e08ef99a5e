// Stand-in for the Rentavik mediation host: com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator,
// the base of a network's configurator: reads the server parameters and applies them to a request.
package com.rentavik.lib.component.networkcomponent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractNetworkConfigurator<T> {

    /**
     * Server parameter that lets the app's own targeting (dateOfBirth, gender) reach the network.
     */
    public static final String ALLOW_CLIENT_TARGETING = "allowClientTargeting";

    public void initConfigurator(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        readParameters(paramsFromServer);
    }

    public abstract void readParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException;

    public abstract void configure(T options);

    protected abstract void applyClientTargetingParamsToNetwork(Map<String, String> params);

    protected void applyClientTargetingIfAllowed(Map<String, ?> params) {
        if (!"true".equalsIgnoreCase(String.valueOf(params.get(ALLOW_CLIENT_TARGETING)))) {
            return;
        }
        Map<String, String> clientParams = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            clientParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        applyClientTargetingParamsToNetwork(clientParams);
    }

    /**
     * Full years since the date of birth, or null without one.
     */
    protected Integer getAge(Date dateOfBirth) {
        if (dateOfBirth == null) {
            return null;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(dateOfBirth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }
}
