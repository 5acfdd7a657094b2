/*
 * Follows one user row through UserInfoDAO. The row is inserted, found by token and by user id,
 * updated with a new weight and nick and read back, then deleted by user id so that lookup returns
 * null.
 */
package com.lenovo.gps.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lenovo.gps.bean.UserBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user's row: stored after login, found by token and by id, updated from the
 * profile screen, removed at logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDAOTest {

	@Test
	public void userRowIsFoundByTokenAndIdAndKeepsItsWeight() {
		Context context = RuntimeEnvironment.getApplication();
		UserInfoDAO dao = new UserInfoDAO(context);
		UserBaseInfo user = new UserBaseInfo();
		user.id = "42";
		user.tokenid = "token-42";
		user.email = "a@b.example";
		user.nick = "runner";
		user.height = 172;
		user.weight = 62.5f;
		user.gender = 1;
		dao.Insert(user);

		// getById searches by the token, not by the user id.
		assertEquals("42", dao.getById("token-42").id);
		UserBaseInfo byId = dao.getByUserId("42");
		assertEquals(62.5f, byId.weight, 0f);
		assertEquals(172, byId.height);

		byId.weight = 70.3f;
		byId.nick = "faster";
		dao.update(byId);
		UserBaseInfo updated = dao.getByUserId("42");
		// 70.3 has no exact float form, unlike 62.5, so it is compared with a tolerance.
		assertEquals(70.3f, updated.weight, 1e-4f);
		assertEquals("faster", updated.nick);
		// getAll sees the update too; the list's first row is the only one stored.
		assertEquals(70.3f, dao.getAll().get(0).weight, 1e-4f);

		dao.deleteByUserId("42");
		// After the delete, the lookup by user id returns null.
		assertNull(dao.getByUserId("42"));
	}
}
