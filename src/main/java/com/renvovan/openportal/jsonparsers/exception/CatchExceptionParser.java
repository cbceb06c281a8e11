/*
 * Parser that ignores the content: it logs the JSON at error level under tag "yjz" and returns a
 * new, empty EntityList.
 */
package com.renvovan.openportal.jsonparsers.exception;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

public class CatchExceptionParser implements Parser<OpenPortalType> {

    @Override
    public EntityList parse(String json) throws Exception {
        EntityList mEntityList = new EntityList();
        Log.e("yjz", json);
        return mEntityList;
    }
}
