package com.melvonex.myshoppinglist;

/**
 * One row of the shopping list: its database ID and its name.
 */
public class Contact {
    private final int id;
    private final String name;

    public Contact(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
