// Stand-in for the host platform's MemberOrderService: only the members this code base calls.
package com.intellij.psi.codeStyle.arrangement;

public class MemberOrderService {
}
