package com.talvolin.zorgenzekerheid.common;

/**
 * The portal's base address. Handlers build the DigiD and start-page urls from it.
 */
public class BaseURL {
    public static String url = "https://www.insurer.example/";
}
