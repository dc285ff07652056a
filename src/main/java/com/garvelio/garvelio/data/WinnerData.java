package com.garvelio.garvelio.data;

/**
 * The winner of the month, as UploadActivity parses it from winnerDetailsJsonData.action.
 */
public class WinnerData {

    /**
     * All fields are strings. Any that are left unset stay null.
     */
    public String name;
    public String country;
    public String city;
    public String imageUrl;
    public String month;
}
