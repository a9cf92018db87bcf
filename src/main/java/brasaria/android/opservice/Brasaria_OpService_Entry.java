package brasaria.android.opservice;

// TODO(issue 6): written by the customer-service job
public class Brasaria_OpService_Entry {
	public interface BrasariaOpServiceCallBack {
		void Brasaria_OpServiceResult(int result);
	}

	public static Brasaria_OpService_Entry getInstance() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void EnterServiceQuestion() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void GetNewReplyInfo(BrasariaOpServiceCallBack callBack) {
		throw new UnsupportedOperationException("issue 6");
	}
}
