/*
 * Holds a source type and a credit amount, both as strings, fixed by the constructor with no
 * accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 增加积分
 * */
public class AddCreditRequestEntity {
    private String sourceType;
    private String rightNumber;   //积分

    public AddCreditRequestEntity(String sourceType, String rightNumber) {
        this.sourceType = sourceType;
        this.rightNumber = rightNumber;
    }
}
