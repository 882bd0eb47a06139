/*
 * Posts a JSON object to the debug URL from AppConstant and returns the response body as text. The
 * blocking OkHttp call runs on Dispatchers.IO, so callers suspend rather than block their thread.
 */
package com.obnotia.app.controller.activity

import com.obnotia.app.model.AppConstant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class LogDebugHttpRequest {
    val JSON_MEDIA_TYPE= "application/json".toMediaType()
    val client = OkHttpClient()

    suspend fun sendPostRequest(param: JSONObject): String? =
        withContext(Dispatchers.IO) {
            // toString() gives compact JSON; Android's toString(0) would still break lines.
            val body = param.toString().toRequestBody(JSON_MEDIA_TYPE)
            val request = Request.Builder()
                .url(AppConstant.CC_DEBUG_URL)
                .post(body)
                .build()

            // use closes the response once the body is read; a non-2xx status yields null, while
            // network failures throw from execute.
            client.newCall(request).execute().use {
                if (it.isSuccessful) it.body?.string() else null
            }
        }
}
