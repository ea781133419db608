/*
 * Bundles a student, term and week with a list of WorkStudenSavaInfo items to save. The only
 * constructor takes all four values. The list is kept by reference rather than copied, so later
 * changes to the caller's list show up here.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

public class RequestWorkStudentSava {

	/**
	 * @ClassName RequestWorkStudentSava
	 *            向后台保存老师作业信息
	 */
		private String student_id;
		private String term_id;
		private String week_index;
		private List<WorkStudenSavaInfo> list;
		/**
		 * A null list is accepted and stored as null; nothing here checks any argument.
		 */
		public RequestWorkStudentSava(String student_id, String term_id, String week_index,
				List<WorkStudenSavaInfo> list) {
			super();
			this.student_id = student_id;
			this.term_id = term_id;
			this.week_index = week_index;
			this.list = list;
		}
		public String getWeek_index() {
			return week_index;
		}
		public void setWeek_index(String week_index) {
			this.week_index = week_index;
		}
		public String getStudent_id() {
			return student_id;
		}
		public void setStudent_id(String student_id) {
			this.student_id = student_id;
		}
		public String getTerm_id() {
			return term_id;
		}
		public void setTerm_id(String term_id) {
			this.term_id = term_id;
		}
		public List<WorkStudenSavaInfo> getList() {
			return list;
		}
		public void setList(List<WorkStudenSavaInfo> list) {
			this.list = list;
		}
		
	
		
}
