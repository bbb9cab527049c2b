// Replacement for the maker's dcn.libs HTTP library: the callbacks of the async requests.
package dcn.libs.HttpConnection;

public class DcnAsyncHttpResponse {

	/** Called on the main thread: onDone with the body on HTTP 200, else onError. */
	public interface OnDcnAsyncHttpResponseStr {
		void onDone(String response);

		void onError(int code, Exception ex);
	}
}
