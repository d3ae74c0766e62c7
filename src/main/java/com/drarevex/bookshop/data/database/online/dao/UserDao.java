package com.drarevex.bookshop.data.database.online.dao;

import com.drarevex.bookshop.data.database.online.model.UserModel;

import java.util.List;

/**
 * removeUser deletes every stored row of the model's userId, so a re-added user replaces its old row.
 */
public interface UserDao {

    long addUser(UserModel model);

    List<UserModel> getAllUsers();

    int removeUser(UserModel model);
}
