/*
 * Plain navigation payload holding a contact's name, phone and email as public fields.
 */
package com.app.model.data;

public class ContactInfo extends NavigationBase {

    public String name;
    public String phone;
    public String email;

}
