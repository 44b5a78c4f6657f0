/*
 * Holds the logged-in account. Gson maps each field to a JSON key of the same name, such as
 * userId, firstName and mobileNumber, so renaming a field changes the JSON read and written.
 */
package com.tr.dalbedor.wrappers;

import java.io.Serializable;

public class User implements Serializable {
    private int userId;
    private String username, firstName, email, mobileNumber, password;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * This sets firstName, which getFirstName returns.
     */
    public void setName(String name) {
        this.firstName = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * The password has no getter, but Gson still writes it when it serializes the whole object.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
