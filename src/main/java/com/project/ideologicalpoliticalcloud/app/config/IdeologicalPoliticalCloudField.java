/*
 * Holds one public static, mutable IdeologicalPoliticalCloudUser that any class can read or
 * replace; it is null until assigned.
 */
package com.project.ideologicalpoliticalcloud.app.config;

public class IdeologicalPoliticalCloudField {
    public static IdeologicalPoliticalCloudUser user;

}
