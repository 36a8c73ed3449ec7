/*
 * Lists, looks up and deletes files in a log directory chosen by the caller.
 */
package com.obroro.leucobotmodel.model.service.file;

public class JLogService extends JFileService{

    public JLogService(String logDirectory){
        super(logDirectory);
    }

}
