// Stand-in for the JavaScript plug-in's JSLanguageServiceQueue: only the members this code base calls.
package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.intellij.openapi.diagnostic.Logger;

public interface JSLanguageServiceQueue {
  Logger LOGGER = Logger.getInstance(JSLanguageServiceQueue.class);
  Gson GSON = new Gson();
}
