/*
 * One student's absence reason, as AbsenteeismReasonActivity keeps it. The screen only declares a
 * field of this type; the reason itself is sent as the "type" of the notall request.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName AbsReasonInfo 学生缺勤原因
 */
public class AbsReasonInfo {
}
