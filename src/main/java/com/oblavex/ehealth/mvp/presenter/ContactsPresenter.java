/*
 * Builds contact and family-member requests for one device, sends each through getApi() on an
 * RxJava io thread, and turns the reply into calls on the IContactsView given to the constructor.
 * Most public methods fill one request object from their arguments, show progress, then subscribe
 * with a BaseObserver whose callbacks run on the Android main thread. Every subscription is passed
 * to addSubscription from BasePresenter. Success goes to a view callback or a localized message,
 * and text failures are shown as given. Numeric failure codes are mapped to string resources by a
 * separate switch in each method. Avatar values other than "0000" go through
 * FileCodeUtils.encodeBase64File before sending.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.text.TextUtils;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IContactsView;
import com.oblavex.ehealth.network.request.contacts.AddContactsRequestInfo;
import com.oblavex.ehealth.network.request.contacts.DelContactsRequestInfo;
import com.oblavex.ehealth.network.request.contacts.UpdateContactsRequestInfo;
import com.oblavex.ehealth.network.request.family.ShareFamilyRequestInfo;
import com.oblavex.ehealth.network.request.family.UpdateFamilyRequestInfo;
import com.oblavex.ehealth.network.response.contacts.GetContactsResponseInfo;
import com.oblavex.ehealth.network.response.device.TransferAdminRequestInfo;
import com.oblavex.ehealth.network.response.family.GetFamilyResponseInfo;
import com.oblavex.ehealth.util.FileCodeUtils;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps no fields of its own: each request is built fresh inside the calling method, and the class
 * relies only on iView and addSubscription from BasePresenter.
 */
public class ContactsPresenter extends BasePresenter<IContactsView> {
    public ContactsPresenter(IContactsView iView) {
        super(iView);
    }


    /**
     * Delegates to the private overload with null as readUserPhone.
     */
    public void getHomeGroup(String imei, String deviceType, String userPhone) {
        getHomeGroup(imei, deviceType, userPhone, null);
    }


    /**
     * Sends command "10139" with imei, phone and device type in a SimpleRequestInfo wrapped in
     * BaseData.
     */
    private void getHomeGroup(String imei, String deviceType, String userPhone, String readUserPhone) {
        SimpleRequestInfo requestInfo = new SimpleRequestInfo();
        requestInfo.setImei(imei);
        requestInfo.setUser_phone(userPhone);
        requestInfo.setDevice_type(deviceType);
        requestInfo.setCommand("10139");
        try {
            // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
            // makes every iView call below happen on the main thread.
            Subscription subscription = getApi().getHomeGroup(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GetFamilyResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);

                        }

                        // Numeric failure codes are ignored for this request, so only text
                        // failures reach the view.
                        @Override
                        public void onFail(int errorId) {
                        }

                        @Override
                        public void onSuccess(GetFamilyResponseInfo getFamilyResponseInfo) {
                            // Only the user list from the reply is forwarded; the view gets
                            // nothing else from GetFamilyResponseInfo.
                            iView.getHomeGroup(getFamilyResponseInfo.getUserList());
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            // Any exception from getApi() or subscribe lands here; it is printed and the view
            // receives no further call from this method.
            e.printStackTrace();
        }
    }


    /**
     * Loads the contact list with command "10112".
     */
    public void getContacts(String imei, String deviceType, String userPhone) {
        SimpleRequestInfo requestInfo = new SimpleRequestInfo();
        requestInfo.setImei(imei);
        requestInfo.setUser_phone(userPhone);
        requestInfo.setCommand("10112");
        requestInfo.setDevice_type(deviceType);

        // Progress starts before subscribing, and onCompleted is the only place in this method
        // that hides it.
        iView.showProgress();
        try {
            Subscription subscription = getApi().getContacts(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GetContactsResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }


                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);
                        }

                        @Override
                        public void onFail(int errorId) {

                            // Only error id 2 reaches the view, as a null list passed to
                            // getContants, so that callback must accept null; every other id is
                            // ignored here.
                            switch (errorId) {
                                case 2:
                                    iView.getContants(null);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(GetContactsResponseInfo getContactsResponseInfo) {
                            // On success the reply's relation list goes to the same getContants
                            // callback that handles error id 2.
                            iView.getContants(getContactsResponseInfo.getRelationList());
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a contact; device_family_name and device_family_number carry the contact's name and
     * phone, and contactsAvar is the avatar value.
     */
    public void addContact(String imei, String deviceType, String userPhone, String contactsName, String contactsPhone, String contactsAvar) {
        AddContactsRequestInfo requestInfo = new AddContactsRequestInfo();
        requestInfo.setImei(imei);
        requestInfo.setUser_phone(userPhone);
        requestInfo.setDevice_family_name(contactsName);
        requestInfo.setDevice_family_number(contactsPhone);
        requestInfo.setDevice_type(deviceType);
        try {
            // The literal "0000" is sent as the head unchanged. Any other value is encoded first.
            // A null contactsAvar throws here, and the catch below leaves the head unset; a failed
            // encode of any other value stops the add.
            boolean isDel = contactsAvar.equals("0000");
            String uploadAvar = isDel ? contactsAvar : FileCodeUtils.encodeBase64File(contactsAvar);
            requestInfo.setHead(uploadAvar);
        } catch (Exception e) {
            e.printStackTrace();
            // On the stop path the view gets data_faile through msgWait, and the method returns
            // before showProgress, so no progress indicator is opened.
            if (contactsAvar != null) {
                iView.msgWait(R.string.data_faile);
                return;
            }
        }
        // Progress is shown only once the head is settled, so an early return above never leaves
        // it showing.
        iView.showProgress();
        try {
            // The same doSimple call is used by every write in this class; only the request object
            // passed in differs.
            Subscription subscription = getApi().doSimple(new BaseData<>(requestInfo)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);
                        }

                        @Override
                        public void onFail(int errorId) {
                            // Each listed code maps to one string resource; an unlisted code such
                            // as -6 shows nothing from this override.
                            switch (errorId) {

                                case -2:
                                    iView.msgWait(R.string.contacts_phoneexists);
                                    break;
                                case -5:
                                    iView.msgWait(R.string.contacts_headbig);
                                    break;
                                case -4:
                                    iView.msgWait(R.string.contacts_nicktolong);
                                    break;
                                case -3:
                                    iView.msgWait(R.string.contacts_errorphone);
                                    break;
                                case -7:
                                    iView.msgWait(R.string.yijncunzai);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo simpleResponseInfo) {
                            // Success is shown as a toast here, while delete and update report
                            // through finshCallBack instead.
                            iView.toast(getString(R.string.contacts_addsuccess));
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes a contact identified by both relativeId and contactsPhone; no avatar step is
     * involved, so progress is shown at once.
     */
    public void delContact(String imei, String deviceType, String userPhone, String contactsPhone, String relativeId) {
        DelContactsRequestInfo requestInfo = new DelContactsRequestInfo();
        requestInfo.setRelative_id(relativeId);
        requestInfo.setDevice_family_number(contactsPhone);
        requestInfo.setImei(imei);
        requestInfo.setUser_phone(userPhone);
        requestInfo.setDevice_type(deviceType);
        iView.showProgress();
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);
                        }

                        @Override
                        public void onFail(int errorId) {
                            // Only -3 has a message here; every other code is silent in this
                            // override.
                            switch (errorId) {
                                case -3:
                                    iView.msgWait(R.string.contacts_errorphone);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo simpleResponseInfo) {
                            // finshCallBack receives the already resolved delete text rather than
                            // a resource id.
                            iView.finshCallBack(getString(R.string.contacts_delsuccess));
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits a family member's name, avatar and role; the device is identified by imei when it is
     * non-empty, otherwise by sn.
     */
    public void editHomeContacts(String imei, String sn, String userPhone, String userName, String targetUserPhone, String avar, String role) {
        UpdateFamilyRequestInfo requestInfo = new UpdateFamilyRequestInfo();
        // TextUtils.isEmpty is true for null or empty text. With imei null or "" and sn "A1", the
        // imei field is "A1" and device_type is "2". A non-empty imei is sent as itself with "1".
        boolean isOblaVex = !TextUtils.isEmpty(imei);
        requestInfo.setImei(isOblaVex ? imei : sn);
        requestInfo.setDevice_type(isOblaVex ? "1" : "2");
        requestInfo.setUser_phone(userPhone);
        requestInfo.setDevice_family_name(userName);
        requestInfo.setTo_user_phone(targetUserPhone);
        try {
            // Same "0000" pass-through rule as addContact. A null avar leaves device_head unset,
            // and the request still goes out; a failed encode stops the request.
            boolean isDel = avar.equals("0000");
            String uploadAvar = isDel ? avar : FileCodeUtils.encodeBase64File(avar);
            requestInfo.setDevice_head(uploadAvar);
        } catch (Exception e) {
            e.printStackTrace();
            if (avar != null) {
                iView.msgWait(R.string.data_faile);
                return;
            }
        }
        // Role is set after the avatar step, so a failed encode returns before the role is added
        // and the whole request is dropped.
        requestInfo.setDevice_family_role(role);
        iView.showProgress();
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);
                        }

                        @Override
                        public void onFail(int errorId) {
                            // Codes overlap with addContact but mean different things: here -2
                            // shows contacts_nicktolong and -4 contacts_nicknonull, while in
                            // addContact -4 is contacts_nicktolong. Read each switch on its own.
                            switch (errorId) {
                                case -5:
                                    iView.msgWait(R.string.contacts_errorjiese);
                                    break;
                                case -8:
                                    iView.msgWait(R.string.contacts_simplejuese);
                                    break;
                                case -4:
                                    iView.msgWait(R.string.contacts_nicknonull);
                                    break;
                                case -2:
                                    iView.msgWait(R.string.contacts_nicktolong);
                                    break;
                                case -3:
                                    iView.msgWait(R.string.contacts_errorphone);
                                    break;

                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo simpleResponseInfo) {
                            // This callback carries no message, so the view chooses what to show.
                            iView.updateHomeContactsCallBack();
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the device with another user, or removes that user when delete is true, through one
     * ShareFamilyRequestInfo whose type field tells the two apart.
     */
    public void shareFamily(String imei, String serialNumber, String userPhone, String userName, String targetUserPhone, String role, boolean delete) {
        ShareFamilyRequestInfo requestInfo = new ShareFamilyRequestInfo();
        requestInfo.setUser_phone(userPhone);
        requestInfo.setFamily_name(userName);
        requestInfo.setTo_user_phone(targetUserPhone);
        // Same device choice as editHomeContacts: a non-empty imei is sent with device type "1",
        // otherwise serialNumber is sent with "2".
        boolean isOblaVex = !TextUtils.isEmpty(imei);
        requestInfo.setImei(isOblaVex ? imei : serialNumber);
        requestInfo.setDevice_type(isOblaVex ? "1" : "2");
        requestInfo.setFamily_role(role);
        // delete true sends type "2" and false sends "1"; onSuccess reads this field back to pick
        // its message.
        if (delete)
            requestInfo.setType("2");
        else
            requestInfo.setType("1");
        iView.showProgress();
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);
                        }

                        @Override
                        public void onFail(int errorId) {
                            // Zero is treated as a failure code here, so errorId 0 shows
                            // contacts_alardybinded. This switch has ten cases, the most in the
                            // class, and unlisted codes show nothing.
                            switch (errorId) {
                                case -91:
                                    iView.msgWait(R.string.contacts_onlyadmindo);
                                    break;

                                case 0:
                                    iView.msgWait(R.string.contacts_alardybinded);
                                    break;
                                case -7:
                                    iView.msgWait(R.string.audio_errormax10);
                                    break;
                                case -2:
                                    iView.msgWait(R.string.contacts_cannotshibie);
                                    break;
                                case -3:
                                    iView.msgWait(R.string.contacts_errorphone);
                                    break;
                                case -4:
                                    iView.msgWait(R.string.contacts_nicknonull);
                                    break;
                                case -5:
                                    iView.msgWait(R.string.contacts_nodeladmin);
                                    break;
                                case -6:
                                    iView.msgWait(R.string.contacts_errorjiese);
                                    break;
                                case -8:
                                    iView.msgWait(R.string.message_role_repeat);
                                    break;
                                case -9:
                                    iView.msgWait(R.string.nores);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo simpleResponseInfo) {
                            // requestInfo is captured by the anonymous observer, so the type set
                            // before sending decides the text: "1" gives contacts_sharesuccess,
                            // anything else contacts_delsuccess.
                            if (requestInfo.getType().equals("1"))
                                iView.finshCallBack(getString(R.string.contacts_sharesuccess));
                            else
                                iView.finshCallBack(getString(R.string.contacts_delsuccess));
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transfers the admin role to contactsPhone, which is sent in the to_user field of
     * TransferAdminRequestInfo.
     */
    public void tranAdmin(String imei, String deviceType, String userPhone, String contactsPhone) {
        TransferAdminRequestInfo requestInfo = new TransferAdminRequestInfo();
        requestInfo.setImei(imei);
        requestInfo.setUser_phone(userPhone);
        requestInfo.setTo_user(contactsPhone);
        requestInfo.setDevice_type(deviceType);
        iView.showProgress();
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);
                        }

                        @Override
                        public void onFail(int errorId) {
                            // 0 and -91 also appear in shareFamily, but 0 shows error_find_1 here
                            // rather than contacts_alardybinded.
                            switch (errorId) {
                                case -2:
                                    iView.msgWait(R.string.contacts_nofamily);
                                    break;
                                case -91:
                                    iView.msgWait(R.string.contacts_onlyadmindo);
                                    break;
                                case 0:
                                    iView.msgWait(R.string.error_find_1);
                                    break;

                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo simpleResponseInfo) {
                            // No message is passed, so displaying the result is left to
                            // tranAdminCallBack in the view.
                            iView.tranAdminCallBack();
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates an existing contact found by relativeId, with the same avatar handling as
     * addContact.
     */
    public void updateContacts(String relativeId, String imei, String deviceType, String userPhone, String contactsName, String contactsNum, String contactsAvar) {
        UpdateContactsRequestInfo requestInfo = new UpdateContactsRequestInfo();
        requestInfo.setRelative_id(relativeId);
        requestInfo.setImei(imei);
        requestInfo.setUser_phone(userPhone);
        requestInfo.setDevice_family_name(contactsName);
        requestInfo.setDevice_family_number(contactsNum);
        requestInfo.setDevice_type(deviceType);
        try {
            // A null contactsAvar leaves the head unset, and the update is still sent; a failed
            // encode stops the update.
            boolean isDel = contactsAvar.equals("0000");
            // Example: contactsAvar "0000" is sent as head "0000"; any other value is passed to
            // encodeBase64File and its result becomes the head.
            String uploadAvar = isDel ? contactsAvar : FileCodeUtils.encodeBase64File(contactsAvar);
            requestInfo.setHead(uploadAvar);
        } catch (Exception e) {
            e.printStackTrace();
            if (contactsAvar != null) {
                iView.msgWait(R.string.data_faile);
                return;
            }
        }
        iView.showProgress();
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String eMsg) {
                            iView.msgWait(eMsg);
                        }

                        @Override
                        public void onFail(int errorId) {
                            // Only -3 and -4 show messages; -4 means contacts_nicktolong, as in
                            // addContact.
                            switch (errorId) {
                                case -3:
                                    iView.msgWait(R.string.contacts_errorphone);
                                    break;
                                case -4:
                                    iView.msgWait(R.string.contacts_nicktolong);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo simpleResponseInfo) {
                            // Same finshCallBack path as delContact, but with the update message.
                            iView.finshCallBack(getString(R.string.contacts_updatesuccess));
                        }
                    });
            addSubscription(subscription);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
