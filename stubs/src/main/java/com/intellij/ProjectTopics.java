// Stand-in for the host platform's ProjectTopics: only the members this code base calls.
package com.intellij;

public class ProjectTopics {
}
