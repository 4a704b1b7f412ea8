/*
 * An empty class with no fields or methods; only its implicit no-argument constructor exists.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

public class BaseRequestEntity {
}
