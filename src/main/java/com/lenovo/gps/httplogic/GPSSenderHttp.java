/*
 * Either uploads the file at FileManager's upload path or sends a bind call to the API endpoint,
 * then parses the response stream into a ResponseResultInfo through FileManager. The request kind
 * is chosen by the method entry in the inherited parameter collection, so AddParameters must
 * supply it before DoTask runs. Returns the parsed info, or null if no response came back or an
 * IOException occurred.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.lenovo.gps.bean.ResponseResultInfo;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.logic.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GPSSenderHttp extends HttpRequestHelper implements IHttpTask{
	private Context mContext;

	public GPSSenderHttp(Context context){
		mContext = context;
	}
	
	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		getParameterCollection().AddArray(parameterCollection);
	}

	@Override
	public Object DoTask() {

        // The file part is keyed gps_infor; the map is built on every call, but only the postFile
        // branch is given it.
        Map<String, File> fileParamName = new HashMap<String, File>();
        fileParamName.put("gps_infor", new File(FileManager.getInstance(mContext).getGPSUpdateloadPath()));
        RequestResult requestResult = null; 
        
        ResponseResultInfo reponse = null;
		try {
            // The method entry must exist with a non-null value, since its value is dereferenced
            // directly; the bind value selects a GET, anything else the multipart file post.
            if(getParameterCollection().GetByName("method").value.equals("codoon.member.bind")){
            	// 绑定请求，使用get方式
            	try {
					// Exceptions from the GET are swallowed here, so requestResult stays null and
					// the method returns null.
					requestResult = requestByGet(mContext, "https://api.sportsapp.example/api");
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            else { 
            	requestResult = postFile(mContext, "https://api.sportsapp.example/api",fileParamName);
            }
			if (requestResult != null) {
				// The response is consumed as a stream rather than a string, and FileManager does
				// the parsing.
				reponse = FileManager.getInstance(mContext).getResponseResultInfo(requestResult.asStream());
			}

		} catch (IOException e) {
			e.printStackTrace();
		} 
        return reponse;
	}

}
