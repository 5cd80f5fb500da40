/*
 * Process-wide singleton offering the same FinalDb operations as BaseDao, but taking the entity
 * class as an argument on each call instead of binding it by type. Every method fetches the
 * instance through FinalDbCreator.get(), so calls made after destroy() or changeDatabase reopen
 * the database lazily. Generic return types are not checked against the class passed in.
 */
package com.mobile.chilinehealth.db;

import java.util.List;

import net.tsz.afinal.Limit;
import net.tsz.afinal.OrderBy;
import net.tsz.afinal.UpdateSet;
import net.tsz.afinal.Where;

public class DaoHelper {
    private static DaoHelper self;

    private DaoHelper() { 
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized DaoHelper getInstance() {
        if (self == null) {
            self = new DaoHelper();
        }
        return self;
    }
    
    /**
     * Destroys the shared FinalDb and drops this singleton, so the next getInstance() builds a new
     * helper and the next call opens the database again.
     */
    public final void destroy() {
        FinalDbCreator.destroy();
        self = null;
    }

    public final void execSQL(Class<?> clazz, String sql, Object[] bindArgs) {
        FinalDbCreator.get().execSQL(clazz, sql, bindArgs);
    }

    public final <T> void save(T data) {
        FinalDbCreator.get().save(data);
    }

    public final <T> void save(List<T> datas) {
        FinalDbCreator.get().save(datas);
    }

    public final <T> void saveOrUpdate(T data) {
        FinalDbCreator.get().saveOrUpdate(data);
    }

    public final <T> void delete(T data) {
        FinalDbCreator.get().delete(data);
    }

    public final void deleteAll(Class<?> clazz) {
        FinalDbCreator.get().deleteAll(clazz);
    }

    public final void deleteByWhere(Class<?> clazz, Where where) {
        FinalDbCreator.get().deleteByWhere(clazz, where);
    }

    @SuppressWarnings("unchecked")
	public final <T> T queryOne(Class<?> clazz) {
        // The cast is unchecked: if the caller's T does not match clazz, the ClassCastException
        // surfaces where the result is used, not here. Returns null when no row exists.
        List<T> result = (List<T>) FinalDbCreator.get().findAll(clazz, null, new Limit(1));

        T data = null;
        if (result != null && result.size() > 0) {
            data = result.get(0);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
	public final <T> T queryOne(Class<?> clazz, OrderBy orderBy) {
        // Same as queryOne(Class) but the order decides which row comes first, so a descending
        // order on a column gives the row with its highest value.
        List<T> result = (List<T>) FinalDbCreator.get().findAll(clazz, orderBy, new Limit(1));

        T data = null;
        if (result != null && result.size() > 0) {
            data = result.get(0);
        }
        return data;
    }

    public final <T> List<T> queryAll(Class<?> clazz) {
        // T is inferred from the assignment target and is not checked against clazz.
        return FinalDbCreator.get().findAll(clazz);
    }

    public final <T> List<T> queryByWhere(Class<?> clazz, Where where) {
        return FinalDbCreator.get().findAllByWhere(clazz, where);
    }

    public final <T> List<T> queryByWhere(Class<?> clazz, Where where, OrderBy orderBy) {
        return FinalDbCreator.get().findAllByWhere(clazz, where, orderBy);
    }

    public final <T> List<T> queryByWhere(Class<?> clazz, Where where, OrderBy orderBy, Limit limit) {
        return FinalDbCreator.get().findAllByWhere(clazz, where, orderBy, limit);
    }

    public final <T> List<T> queryAll(Class<?> clazz, OrderBy orderBy, Limit limit) {
        return FinalDbCreator.get().findAll(clazz, orderBy, limit);
    }

    public final <T> void update(T model) {
        FinalDbCreator.get().update(model);
    }

    public final void updateBatch(Class<?> clazz, UpdateSet set, Where where) {
        FinalDbCreator.get().updateBatch(clazz, set, where);
    }

    public final long countAll(Class<?> clazz) {
        // Same call as count() with a null Where, which is how this method asks for no condition.
        return FinalDbCreator.get().count(clazz, null);
    }

    public final long count(Class<?> clazz, Where where) {
        return FinalDbCreator.get().count(clazz, where);
    }
}
