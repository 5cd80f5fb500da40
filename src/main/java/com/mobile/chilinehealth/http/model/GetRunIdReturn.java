/*
 * Wraps the reply to a run id request; the outer class does not extend BaseReturn, so anything
 * BaseReturn supplies sits on the nested item, which also holds the run id, an empty string until
 * set.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunIdReturn {
	private GetRunIdItem result;
	
	public GetRunIdReturn() {
		super();
	}

	public GetRunIdItem getResult() {
		return result;
	}

	public void setResult(GetRunIdItem result) {
		this.result = result;
	}

	public static class GetRunIdItem extends BaseReturn {
		private String runId="";

		public GetRunIdItem() {
			super();
		}

		public String getRunId() {
			return runId;
		}

		public void setRunId(String runId) {
			this.runId = runId;
		}
	}
}
