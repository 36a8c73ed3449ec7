/*
 * Wraps a list of JCDRDto records. The list is stored by reference, not copied, and stays null
 * after the no-argument constructor.
 */
package com.obroro.apphost.commons.entity.dto;

import java.util.List;

public class JCDRFluxDto {

    private List<JCDRDto> cdrList;

    public JCDRFluxDto(){

    }
    public  JCDRFluxDto(List<JCDRDto> cdrList){
        this.cdrList = cdrList;
    }

    public List<JCDRDto> getCdrList() {
        return cdrList;
    }

    public void setCdrList(List<JCDRDto> cdrList) {
        this.cdrList = cdrList;
    }
}
