/*
 * Holds the conditional-roles response as Gson fills it from the JSON fields success and
 * rolesList, each role carrying a name. rolesList stays null when the JSON lacks it.
 */
package com.quadazo.hawaiianameetngreet.model;

import java.util.ArrayList;

public class ConditionalRolesResModel {

    private boolean success;
    private ArrayList<ConditionalRolesData> rolesList;

    public boolean getSuccess() {
        return success;
    }

    public ArrayList<ConditionalRolesData> getRolesList() {
        return rolesList;
    }

    public static class ConditionalRolesData {
        private String name;

        public String getName() {
            return name;
        }
    }
}
