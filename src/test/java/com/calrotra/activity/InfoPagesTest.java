/*
 * Checks two static text screens. The company profile shows its title and its string resource as
 * content, and its back row closes it. The user agreement is reached from the login screen's
 * protocol link and shows its own title and resource text.
 */
package com.calrotra.activity;

import com.calrotra.AppTest;
import com.calrotra.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InfoPagesTest extends AppTest {

    @Test
    public void companyProfileAndProtocol() throws Exception {
        CompanyProfileActivity company = open(CompanyProfileActivity.class);
        assertEquals("公司简介", text(company, R.id.tv_title));
        assertEquals(company.getString(R.string.company_profile), text(company, R.id.tv_content));
        // Catches an empty resource, which the equality check above would still pass.
        assertFalse(text(company, R.id.tv_content).isEmpty());
        click(company, R.id.rl_back);
        assertTrue(company.isFinishing());

        LoginUserActivity login = open(LoginUserActivity.class);
        click(login, R.id.protocol);
        ProtocolActivity protocol = next(login, ProtocolActivity.class);
        assertEquals("用户协议", text(protocol, R.id.tv_title));
        assertEquals(protocol.getString(R.string.protocol), text(protocol, R.id.tv_content));
    }
}
