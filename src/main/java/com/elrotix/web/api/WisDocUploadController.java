/*
 * Handles /wis_upload. It reads the whole uploaded doc file into memory, Base64-encodes it, and
 * sends fileName and fileData as a JSON body to WisService.UploadDoc with the configured
 * credentials. The service reply's text goes into the response view under the name response. The
 * input stream is closed in finally on every path.
 */
package com.elrotix.web.api;

import com.elrotix.service.api.WisService;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class WisDocUploadController extends ApiController {
	@RequestMapping("/wis_upload")
	public ModelAndView upload(@RequestParam("doc") MultipartFile doc) throws Exception {
		InputStream in = doc.getInputStream();
		String docFileName = doc.getOriginalFilename();
		long fileSize = doc.getSize();
		try
		{
			// The buffer size must fit in an int, so a negative size or one above
			// Integer.MAX_VALUE is rejected.
			if (fileSize < 0 || fileSize > Integer.MAX_VALUE)
			{
				throw new IOException("invalid upload size: " + fileSize);
			}
			int size = (int) fileSize;
			byte[] buf = new byte[size];
			// read may return fewer bytes than asked for, so the loop runs until the declared size
			// is filled. A stream that ends early throws instead of leaving zero bytes in the
			// buffer.
			for (int len = 0; len < size;)
			{
				int n = in.read(buf, len, size-len);
				if (n < 0)
				{
					throw new EOFException("unexpected end of uploaded file");
				}
				len += n;
			}
			String fileData = Base64.getEncoder().encodeToString(buf);
			JSONObject body = new JSONObject();
			body.put("fileName",docFileName);
			body.put("fileData",fileData);
			WisService api = new WisService(AodianConfig.ACCESSID, AodianConfig.ACCESSKEY);
			String response = api.UploadDoc(body).toString();
			ModelAndView result = new ModelAndView("response");
			result.addObject("response", response);
			return result;
		} finally
		{
			if (in != null) in.close();
		}
	}
}
