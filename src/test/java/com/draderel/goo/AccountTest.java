package com.draderel.goo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.draderel.goo.activity.*;
import com.draderel.goo.constant.ImagePath;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.util.PreferencesHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1–A17: log in, register, passwords, profile, phone, pay password, settings, log out, Mine's shortcuts. */
public class AccountTest extends ShopTestCase {
    /**
     * A phone no account holds at the start: the forgotten-password test expects the server to
     * call it unregistered, and the register and bind tests then give it to an account.
     */
    private static final String NEW_PHONE = "13700137000";

    /** Taps the view and waits for this toast. */
    private static void tapFor(Activity a, int id, String toast) {
        toast(() -> click(a, id), toast);
    }

    /**
     * Tests treat an empty string as "nothing stored", as after a failed login or after logging
     * out.
     */
    private static String pref(String key) {
        return prefs().getString(key);
    }

    /**
     * Parses the whole stored login reply, so it is only called once a login has been stored; the
     * token sits at its top level, the profile under "UserInfo".
     */
    private static JsonObject me() {
        return JsonParser.parseString(pref("message")).getAsJsonObject();
    }

    /**
     * Reads one profile field as a string, for example my("NickName") or my("Sex").
     */
    private static String my(String field) {
        return me().getAsJsonObject("UserInfo").get(field).getAsString();
    }

    /**
     * A fresh login through the inherited helper, counted as a success only when the reply carries
     * a "UserInfo" object.
     */
    private static boolean canLogIn(String phone, String password) {
        return login(phone, password).contains("UserInfo");
    }

    /** What the shop answers, asked directly (with the stored login's token, if any). */
    private static String shop(String path) {
        try {
            URLConnection c = new URL("http://127.0.0.1:" + PORT + "/LMService/EShop/" + path).openConnection();
            // The token header is added only when a login is stored, because me() cannot parse an
            // empty preference.
            if (!pref("message").isEmpty()) {
                c.setRequestProperty(MyState.token_key, me().get("Token").getAsString());
            }
            // Reads the whole response body as UTF-8, so callers can search the raw JSON text.
            return new String(c.getInputStream().readAllBytes(), UTF_8);
        } catch (IOException e) {
            // Wrapped unchecked so the helper can be called from lambdas passed to waitFor without
            // declaring IOException.
            throw new UncheckedIOException(e);
        }
    }

    private static String regId() {
        // The push registration id the server keeps for user 1; the log-out test waits for it to
        // become non-empty and then empty again.
        return JsonParser.parseString(shop("message/regid?userId=1")).getAsJsonObject().get("RegId").getAsString();
    }

    /** The code the SMS stand-in "sent" to this phone. */
    private static String smsCode(String phone) {
        // A one-element array lets the lambda below store what it finds.
        String[] code = new String[1];
        waitFor(() -> {
            // Every matching line overwrites the last one, so after several requests for the same
            // phone this holds the newest message.
            ShadowLog.getLogsForTag("SMSSDK").stream().filter(l -> l.msg.contains(phone)).forEach(l -> code[0] = l.msg);
            return code[0] != null;
        });
        // The code is taken as the message's last four characters; a message ending in "…4821"
        // gives "4821".
        return code[0].substring(code[0].length() - 4);
    }

    /** The Mine tab's view, after tapping its tab button. */
    private static View mine(MainActivity main) {
        tab(main, R.id.button_mine).performClick();
        // Index 3 is the Mine page, the same child the log-out test reads from the fragment
        // container.
        return page(main, 3);
    }

    /** Taps the view and checks the screen the host was asked to open. */
    private static Intent opens(Activity host, View root, int id, Class<?> screen) {
        root.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call checks only the
        // screen opened by this tap.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the result of a finished screen back to the one that asked for it. */
    private static void returnTo(Activity caller, Intent asked, Activity done) {
        // The screen must already be finishing, so its result code and result intent have been set
        // before they are delivered.
        assertTrue(done.isFinishing());
        // Delivers the finished screen's result to the caller's onActivityResult, as the system
        // would after it closed.
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The eye shows the password, a second tap hides it again. */
    private static void toggles(Activity a, int eye, int field) {
        // The field starts masked; one tap on the eye unmasks it and marks the eye selected, and a
        // second tap undoes both.
        EditText text = a.findViewById(field);
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a, eye);
        assertTrue(text.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(a.findViewById(eye).isSelected());
        click(a, eye);
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(a.findViewById(eye).isSelected());
    }

    private static void clears(Activity a, int cross, int field) {
        // Any non-empty value works; the cross must leave the field empty.
        type(a, field, "1380");
        click(a, cross);
        assertEquals("", text(a, field));
    }

    private static void pickWoman(PersonMessageActivity person) {
        click(person, R.id.relativelayout_gender);
        // The gender choice is a dialog, and picking an item must also close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text_woman).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void pickBirthday(PersonMessageActivity person) {
        click(person, R.id.relativeLayout_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The newest selectable date is no earlier than now, so today can be picked.
        assertTrue(date.getDatePicker().getMaxDate() >= System.currentTimeMillis());
        // The month here counts from 0, so 2001, 2, 5 is the fifth of March, which the screen
        // shows as "2001-3-5".
        date.updateDate(2001, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes only after the positive button's handler has run, so the test waits
        // for it.
        waitFor(() -> !date.isShowing());
    }

    /** Takes a 100×60 photo with the camera; the screen reads it at a fifth of its size. */
    private static void takePhoto(PersonMessageActivity person) throws IOException {
        click(person, R.id.image_avatar);
        // The avatar opens a popup window rather than a dialog, so it is found through the
        // application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_take_photo).performClick();
        Intent camera = shadowOf(person).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG is written where the screen expects the camera to save its picture, before the
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(ImagePath.TAKE_PICTURE_PATH)) {
            Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data tells the screen to read the file written above.
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test // A1
    public void logInFromMineChecksInputsAndOpensHome() {
        MainActivity main = start(MainActivity.class);
        mine(main).findViewById(R.id.text_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // The checks run in order: an empty account first, then an empty password, then a wrong
        // password answered by the server.
        tapFor(login, R.id.button_login, "请输入账号");
        type(login, R.id.user_name, PHONE);
        tapFor(login, R.id.button_login, "请输入密码");
        type(login, R.id.user_password, "654321");
        tapFor(login, R.id.button_login, "用户名或密码错误");
        // A refused login leaves no stored login behind.
        assertEquals("", pref("message"));
        type(login, R.id.user_password, PASSWORD);
        click(login, R.id.button_login);
        waitFor(login::isFinishing);
        assertEquals("小谷", my("NickName"));
        assertEquals(PASSWORD, pref("password"));
        // A successful login finishes both the login screen and the main screen it was opened
        // from.
        assertTrue(main.isFinishing());
        // A new main screen is opened on the home tab, not on Mine.
        assertTrue(tab(next(login, MainActivity.class), R.id.button_home).isSelected());
        // Reopening the login screen fills in the last phone used.
        assertEquals(PHONE, text(start(LoginActivity.class), R.id.user_name));
    }

    @Test // A2
    public void passwordFieldsShowHideAndClear() {
        // A stored login is in place before the change-password and pay-password screens are
        // opened.
        login(PHONE, PASSWORD);
        LoginActivity login = start(LoginActivity.class);
        toggles(login, R.id.image_clear_password, R.id.user_password);
        clears(login, R.id.image_clear_name, R.id.user_name);
        RegisterActivity register = start(RegisterActivity.class);
        toggles(register, R.id.image_clear_password, R.id.user_password);
        clears(register, R.id.image_clear_name, R.id.user_name);
        ForgetPassWordActivity forget = start(ForgetPassWordActivity.class);
        toggles(forget, R.id.image_clear_password, R.id.user_password);
        clears(forget, R.id.image_clear_name, R.id.user_name);
        clears(forget, R.id.image_clear_captcha, R.id.text_captcha);
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // On these two screens every field is a password, so each eye is tested against the field
        // it controls, whatever the view ids are called.
        toggles(change, R.id.image_clear_name, R.id.user_name);
        toggles(change, R.id.image_clear_password, R.id.user_password);
        SetPayPasswordActivity pay = start(SetPayPasswordActivity.class);
        toggles(pay, R.id.image_clear_name, R.id.user_name);
        toggles(pay, R.id.image_clear_password, R.id.user_password);
        toggles(pay, R.id.image_clear_login_password, R.id.user_login_password);
    }

    @Test // A3 A4
    public void registerWithAnSmsCodeAndAnInviteCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.text_regist);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.user_name, NEW_PHONE);
        click(register, R.id.button_get_captcha);
        type(register, R.id.text_captcha, smsCode(NEW_PHONE));
        // The code button stays disabled after a code has been sent.
        assertFalse(register.findViewById(R.id.button_get_captcha).isEnabled());
        type(register, R.id.user_password, "pass12");
        type(register, R.id.edit_invitation_code, "GOO002");
        // The number is changed after the code was sent, so the server refuses because the code
        // belongs to another phone.
        type(register, R.id.user_name, "13600136000");
        tapFor(register, R.id.button_sure, "手机号码验证不成功，请重新验证");
        type(register, R.id.user_name, NEW_PHONE);
        // The code is typed again without asking for a new one, so smsCode returns the same one.
        type(register, R.id.text_captcha, smsCode(NEW_PHONE));
        click(register, R.id.button_sure);
        waitFor(register::isFinishing);
        // Registration finishes the screen, opens the login screen and stores the new user's
        // login, whose inviter is the code typed above.
        next(register, LoginActivity.class);
        assertEquals("GOO002", my("Inviter"));
        assertTrue(canLogIn(NEW_PHONE, "pass12"));
    }

    @Test // A3 A4: input checks, a taken phone, a wrong code
    public void registerRefusesBadInputATakenPhoneAndAWrongCode() {
        RegisterActivity register = start(RegisterActivity.class);
        tapFor(register, R.id.button_get_captcha, "请输入手机号码");
        type(register, R.id.user_name, "12345678901");
        tapFor(register, R.id.button_get_captcha, "请输入正确的手机号");
        type(register, R.id.user_name, PHONE);
        // A taken phone is refused before any SMS is sent, so no log line under the SMS tag
        // exists.
        tapFor(register, R.id.button_get_captcha, "该号码已被注册或绑定");
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        type(register, R.id.user_name, "");
        tapFor(register, R.id.button_sure, "请输入账号");
        type(register, R.id.user_name, NEW_PHONE);
        tapFor(register, R.id.button_sure, "请输入验证码");
        click(register, R.id.button_get_captcha);
        // A code sure to be wrong: "1111" if the real one is "0000", otherwise "0000".
        type(register, R.id.text_captcha, smsCode(NEW_PHONE).equals("0000") ? "1111" : "0000");
        // Account, code and password are checked on the screen before the server verifies the
        // code.
        tapFor(register, R.id.button_sure, "请输入密码");
        type(register, R.id.user_password, "pass12");
        tapFor(register, R.id.button_sure, "手机号码验证不成功，请重新验证");
        // The phone format is checked before the code, so this number is refused for its format
        // even though the code is wrong.
        type(register, R.id.user_name, "23700137000");
        tapFor(register, R.id.button_sure, "请输入正确的手机号");
        assertNull(shadowOf(register).getNextStartedActivity());
        // No screen was opened and the phone still cannot log in.
        assertFalse(canLogIn(NEW_PHONE, "pass12"));
    }

    @Test // A5 A6
    public void resetAForgottenPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.text_forgetPassWord);
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
        type(forget, R.id.user_name, NEW_PHONE);
        // The server refuses to send a code to a phone with no account.
        tapFor(forget, R.id.button_get_captcha, "该号码尚未注册或绑定");
        type(forget, R.id.user_name, PHONE2);
        click(forget, R.id.button_get_captcha);
        String code = smsCode(PHONE2);
        // A code sure to differ from the one sent, as in the register test.
        type(forget, R.id.text_captcha, code.equals("0000") ? "1111" : "0000");
        type(forget, R.id.user_password, "12345");
        tapFor(forget, R.id.button_sure, "手机号码验证不成功，请重新验证");
        type(forget, R.id.text_captcha, code);
        // The right code for another phone is refused too, since each code is tied to the phone it
        // was sent to.
        type(forget, R.id.user_name, PHONE);
        tapFor(forget, R.id.button_sure, "手机号码验证不成功，请重新验证");
        type(forget, R.id.user_name, PHONE2);
        type(forget, R.id.text_captcha, code);
        // With the phone and code right, the password length is checked next: "12345" is refused
        // and the seven-letter "newpass" passes.
        tapFor(forget, R.id.button_sure, "请设置超过6位数的密码");
        type(forget, R.id.user_password, "newpass");
        tapFor(forget, R.id.button_sure, "修改密码成功");
        assertTrue(forget.isFinishing());
        // A reset stores the new password as if it had been used to log in.
        assertEquals("newpass", pref("password"));
        assertTrue(canLogIn(PHONE2, "newpass"));
    }

    @Test // A7
    public void changeThePassword() {
        login(PHONE, PASSWORD);
        PersonMessageActivity person = start(PersonMessageActivity.class);
        click(person, R.id.relativeLayout_change_password);
        ChangePasswordActivity change = next(person, ChangePasswordActivity.class);
        // The order of checks is: old password given, new password given, new password long
        // enough, then the server's check of the old password.
        tapFor(change, R.id.button_sure, "请输入原密码");
        type(change, R.id.user_name, "000000");
        tapFor(change, R.id.button_sure, "请输入新密码");
        type(change, R.id.user_password, "12345");
        tapFor(change, R.id.button_sure, "请设置超过6位数的密码");
        type(change, R.id.user_password, "654321");
        tapFor(change, R.id.button_sure, "原始密码错误");
        type(change, R.id.user_name, PASSWORD);
        tapFor(change, R.id.button_sure, "修改密码成功");
        assertTrue(change.isFinishing());
        assertEquals("654321", pref("password"));
        // The password is changed on the server as well as in the preferences.
        assertFalse(canLogIn(PHONE, PASSWORD));
        assertTrue(canLogIn(PHONE, "654321"));
        // A screen opened after the change, whose submit is checked inside refreshFails.
        ChangePasswordActivity late = start(ChangePasswordActivity.class);
        type(late, R.id.user_name, "654321");
        type(late, R.id.user_password, "7654321");
        refreshFails(() -> click(late, R.id.button_sure));
    }

    @Test // A8
    public void mineHeaderShowsTheUserOrTheLoginLinks() {
        View guest = mine(start(MainActivity.class));
        // A guest sees the login links and no user block.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.linear_login).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.linear_message).getVisibility());
        login(PHONE, PASSWORD);
        View mine = mine(start(MainActivity.class));
        assertEquals(View.GONE, mine.findViewById(R.id.linear_login).getVisibility());
        // A user sees the nickname and the member level text, and a level icon is set.
        assertEquals(List.of("小谷", "金牌会员"), texts(mine.findViewById(R.id.linear_message)));
        assertNotNull(((ImageView) mine.findViewById(R.id.image_user_level)).getDrawable());
    }

    @Test // A9
    public void personalInfoFromTheMineAvatar() {
        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        mine(main).findViewById(R.id.image_avatar).performClick();
        PersonMessageActivity person = next(main, PersonMessageActivity.class);
        // ids and shown are paired by index: each view must show the value at the same position.
        int[] ids = {R.id.text_user_name, R.id.text_nick_name, R.id.text_birthday, R.id.text_gender, R.id.text_phone, R.id.recommend_code};
        String[] shown = {PHONE, "小谷", "1990-05-20", "男", PHONE, "GOO001"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(person, ids[i]));
        }
        // The save button stays hidden until something is edited.
        assertEquals(View.GONE, person.findViewById(R.id.text_right).getVisibility());
    }

    @Test // A10
    public void editTheNickname() {
        login(PHONE, PASSWORD);
        PersonMessageActivity person = start(PersonMessageActivity.class);
        click(person, R.id.relativeLayout_nick_name);
        // peek leaves the intent in the queue for next() below while keeping it to hand the result
        // back.
        Intent asked = shadowOf(person).peekNextStartedActivity();
        FillInformationActivity fill = next(person, FillInformationActivity.class);
        assertEquals("填写昵称", text(fill, R.id.text_topName));
        assertEquals("小谷", text(fill, R.id.edit_text));
        type(fill, R.id.edit_text, "");
        // An empty nickname is refused on the fill-in screen, which stays open.
        tapFor(fill, R.id.button_sure, "请填写昵称");
        type(fill, R.id.edit_text, "谷粒");
        click(fill, R.id.button_sure);
        returnTo(person, asked, fill);
        assertEquals("谷粒", text(person, R.id.text_nick_name));
        // A returned edit makes the save button appear.
        assertEquals(View.VISIBLE, person.findViewById(R.id.text_right).getVisibility());
    }

    @Test // A11
    public void pickGenderBirthdayAndAvatar() throws IOException {
        login(PHONE, PASSWORD);
        PersonMessageActivity person = start(PersonMessageActivity.class);
        pickWoman(person);
        assertEquals("女", text(person, R.id.text_gender));
        pickBirthday(person);
        assertEquals("2001-3-5", text(person, R.id.text_birthday));
        takePhoto(person);
        // The asserted width of the avatar bitmap that the screen builds from the 100×60 photo.
        assertEquals(12, ((BitmapDrawable) ((ImageView) person.findViewById(R.id.image_avatar)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, person.findViewById(R.id.text_right).getVisibility());
    }

    @Test // A12
    public void saveTheProfile() throws IOException {
        login(PHONE, PASSWORD);
        // Kept to check that the save changes the avatar URL but not the token.
        String avatar = my("DisplayAvatarURL"), token = me().get("Token").getAsString();
        PersonMessageActivity person = start(PersonMessageActivity.class);
        pickWoman(person);
        pickBirthday(person);
        takePhoto(person);
        tapFor(person, R.id.text_right, "更新个人信息成功");
        // The saved profile reaches the stored login only after the server answers, so the test
        // waits for the new gender there.
        waitFor(() -> my("Sex").equals("女"));
        assertEquals(View.GONE, person.findViewById(R.id.text_right).getVisibility());
        assertNotEquals(avatar, my("DisplayAvatarURL"));
        // Fields that were not edited keep their values, and the token is not replaced.
        assertEquals(List.of("小谷", PHONE, token), List.of(my("NickName"), my("MobilePhone"), me().get("Token").getAsString()));
        PersonMessageActivity again = start(PersonMessageActivity.class);
        // The saved birthday comes back from the server zero-padded, unlike the "2001-3-5" the
        // picker showed.
        assertEquals(List.of("2001-03-05", "女"), List.of(text(again, R.id.text_birthday), text(again, R.id.text_gender)));
        // A change is made so the save button shows again, then the save is checked inside
        // refreshFails.
        pickWoman(again);
        refreshFails(() -> click(again, R.id.text_right));
    }

    @Test // A13 by a user without a birthday, after A12: binding keeps the profile just saved
    public void bindANewPhone() {
        login(PHONE2, PASSWORD2);
        PersonMessageActivity person = start(PersonMessageActivity.class);
        // The gender is saved first so that after binding the test can check the saved profile was
        // kept.
        click(person, R.id.relativelayout_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_man).performClick();
        tapFor(person, R.id.text_right, "更新个人信息成功");
        waitFor(() -> my("Sex").equals("男"));
        click(person, R.id.relativeLayout_band_phone);
        Intent asked = shadowOf(person).peekNextStartedActivity();
        BandPhoneActivity band = next(person, BandPhoneActivity.class);
        // The checks run: phone given, code given, then a code request for a phone bound to
        // another account is refused.
        tapFor(band, R.id.button_sure, "请输入手机号码");
        type(band, R.id.user_name, PHONE);
        tapFor(band, R.id.button_sure, "请输入验证码");
        tapFor(band, R.id.button_get_captcha, "该号码已被其他账号绑定");
        type(band, R.id.user_name, "23700137000");
        type(band, R.id.text_captcha, "1234");
        // A badly formed phone is refused before any code check, even with a code typed in.
        tapFor(band, R.id.button_sure, "请输入正确的手机号码");
        type(band, R.id.user_name, NEW_PHONE);
        // A well-formed phone with a code never sent for it fails verification.
        tapFor(band, R.id.button_sure, "手机号码验证不成功，请重新验证");
        click(band, R.id.button_get_captcha);
        type(band, R.id.text_captcha, smsCode(NEW_PHONE));
        type(band, R.id.user_name, "13600136000");
        // The right code typed for another phone fails verification too.
        tapFor(band, R.id.button_sure, "手机号码验证不成功，请重新验证");
        type(band, R.id.user_name, NEW_PHONE);
        type(band, R.id.text_captcha, smsCode(NEW_PHONE));
        tapFor(band, R.id.button_sure, "绑定手机号码成功");
        waitFor(band::isFinishing);
        // The bind screen's result updates the phone shown on the profile.
        returnTo(person, asked, band);
        assertEquals(NEW_PHONE, text(person, R.id.text_phone));
        // Binding changes the phone in the stored login and keeps the nickname and gender saved
        // above.
        assertEquals(List.of(NEW_PHONE, "小禾", "男"), List.of(my("MobilePhone"), my("NickName"), my("Sex")));
        // A second bind screen started with the same intent, used for the refreshFails check.
        BandPhoneActivity late = start(BandPhoneActivity.class, asked);
        type(late, R.id.user_name, "13600136000");
        click(late, R.id.button_get_captcha);
        type(late, R.id.text_captcha, smsCode("13600136000"));
        refreshFails(() -> click(late, R.id.button_sure));
    }

    @Test // A14
    public void setThePointsPayPassword() {
        login(PHONE2, PASSWORD2);
        PersonMessageActivity person = start(PersonMessageActivity.class);
        click(person, R.id.relativeLayout_set_pay_password);
        SetPayPasswordActivity pay = next(person, SetPayPasswordActivity.class);
        // Each of the three fields must be filled before any length check.
        tapFor(pay, R.id.button_sure, "请输入支付密码");
        type(pay, R.id.user_name, "12345");
        tapFor(pay, R.id.button_sure, "请再次输入支付密码");
        type(pay, R.id.user_password, "123456");
        tapFor(pay, R.id.button_sure, "请输入登录密码");
        type(pay, R.id.user_login_password, "wrong1");
        // Both pay passwords must be six digits: the first is checked, then the second.
        tapFor(pay, R.id.button_sure, "请输入6位数的支付密码");
        type(pay, R.id.user_name, "123456");
        type(pay, R.id.user_password, "12345");
        tapFor(pay, R.id.button_sure, "请确认6位数的支付密码");
        type(pay, R.id.user_password, "123457");
        // The two pay passwords must match before the server checks the login password.
        tapFor(pay, R.id.button_sure, "两次输入的支付密码不相同，请重新输入");
        type(pay, R.id.user_password, "123456");
        tapFor(pay, R.id.button_sure, "输入的登录密码不正确，请重新输入");
        // The refused attempt has not set a pay password on the server.
        assertTrue(shop("appuser/2/existpointpwd").contains("\"Existed\":false"));
        type(pay, R.id.user_login_password, PASSWORD2);
        tapFor(pay, R.id.button_sure, "设置支付密码成功");
        // The screen reports RESULT_OK to whoever opened it and stores the pay password.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("123456", pref("payPassword"));
        assertTrue(shop("appuser/2/existpointpwd").contains("\"Existed\":true"));
        SetPayPasswordActivity late = start(SetPayPasswordActivity.class);
        type(late, R.id.user_name, "654321");
        type(late, R.id.user_password, "654321");
        type(late, R.id.user_login_password, PASSWORD2);
        refreshFails(() -> click(late, R.id.button_sure));
    }

    @Test // A15
    public void settingsAndTheirEntries() {
        MainActivity main = start(MainActivity.class);
        SetUpActivity guest = start(SetUpActivity.class, opens(main, mine(main), R.id.relativeLayout_setup, SetUpActivity.class));
        View root = guest.getWindow().getDecorView();
        // A guest's settings cannot log out, and the rows that need an account open the login
        // screen.
        assertFalse(guest.findViewById(R.id.button_exit).isEnabled());
        for (int row : new int[]{R.id.relativeLayout_person_message, R.id.relativeLayout_address_manger, R.id.relativeLayout_opinion_feedback}) {
            opens(guest, root, row, LoginActivity.class);
        }
        // The version check shows its toast for a guest as well.
        tapFor(guest, R.id.relativeLayout_version_check, "当前已是最新版本");
        login(PHONE, PASSWORD);
        main = start(MainActivity.class);
        SetUpActivity setUp = start(SetUpActivity.class, opens(main, mine(main), R.id.relativeLayout_setup, SetUpActivity.class));
        root = setUp.getWindow().getDecorView();
        assertEquals("1.0", text(setUp, R.id.text_versionName));
        assertTrue(setUp.findViewById(R.id.button_exit).isEnabled());
        opens(setUp, root, R.id.relativeLayout_person_message, PersonMessageActivity.class);
        // The address list is opened with from="setup", which the address tests also use to open
        // it as a list to manage.
        assertEquals("setup", opens(setUp, root, R.id.relativeLayout_address_manger, AddressManagementActivity.class).getStringExtra("from"));
        opens(setUp, root, R.id.relativeLayout_opinion_feedback, OpinionFeedbackActivity.class);
    }

    @Test // A16
    public void logOutClearsTheGuestCartUnbindsPushAndShowsMine() {
        login(PHONE, PASSWORD);
        String token = me().get("Token").getAsString();
        MainActivity main = start(MainActivity.class);
        // Waits until the main screen has replaced the token stored at login and a push id is
        // registered, so logging out has something to unbind.
        waitFor(() -> !token.equals(me().get("Token").getAsString()) && !regId().isEmpty());
        // A guest cart is stored so the test can see log-out clear it.
        PreferencesHelper.get(main).put("saveToBasket", "{\"basketGoodsList\":[]}");
        mine(main).findViewById(R.id.relativeLayout_setup).performClick();
        SetUpActivity setUp = next(main, SetUpActivity.class);
        click(setUp, R.id.button_exit);
        for (String key : new String[]{"message", "password", "payPassword", "saveToBasket"}) {
            // The key is the assertion message, so a failure names the preference that was not
            // cleared.
            assertEquals(key, "", pref(key));
        }
        // Both settings and the main screen under it are finished before a new main screen is
        // opened.
        waitFor(() -> setUp.isFinishing() && main.isFinishing());
        MainActivity after = next(setUp, MainActivity.class);
        assertTrue(tab(after, R.id.button_mine).isSelected());
        // The Mine page is read from the fragment container's fourth child directly.
        View mine = ((ViewGroup) after.findViewById(R.id.fragment_container)).getChildAt(3);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.linear_login).getVisibility());
        // Logging out also clears the push id on the server.
        waitFor(() -> regId().isEmpty());
    }

    @Test // A17
    public void mineShortcutsForAGuestAndAUser() {
        MainActivity main = start(MainActivity.class);
        View mine = mine(main);
        for (int row : new int[]{R.id.text_mine, R.id.text_login, R.id.relativeLayout_order, R.id.button_wait_pay, R.id.relativeLayout_point}) {
            // Each row needing an account opens the login screen for a guest.
            opens(main, mine, row, LoginActivity.class);
        }
        opens(main, mine, R.id.text_register, RegisterActivity.class);
        opens(main, mine, R.id.relativeLayout_setup, SetUpActivity.class);
        // For a guest the service chat opens with no "clientInfo" extra.
        assertFalse(opens(main, mine, R.id.relativeLayout_service, MQConversationActivity.class).hasExtra("clientInfo"));
        mine.findViewById(R.id.text_share).performClick();
        // Sharing does nothing for a guest.
        assertNull(shadowOf(main).getNextStartedActivity());

        login(PHONE, PASSWORD);
        MainActivity user = start(MainActivity.class);
        mine = mine(user);
        // orders and states are paired by index: each order row opens the order list with the
        // matching "orderState" extra.
        int[] orders = {R.id.relativeLayout_order, R.id.button_wait_pay, R.id.button_wait_send, R.id.button_wait_receive, R.id.button_wait_comment};
        String[] states = {"all", "waitPay", "waitSend", "waitReceive", "waitComment"};
        for (int i = 0; i < orders.length; i++) {
            assertEquals(states[i], opens(user, mine, orders[i], GoodsOrdersActivity.class).getStringExtra("orderState"));
        }
        // rows and screens are paired by index, each row opening the screen at the same position.
        int[] rows = {R.id.relativeLayout_setup, R.id.relativeLayout_return, R.id.relativeLayou_message, R.id.relativeLayout_notice,
                R.id.relativeLayout_point, R.id.image_avatar};
        Class<?>[] screens = {SetUpActivity.class, MyReturnGoodsActivity.class, MyMessageActivity.class, MyAttentionActivity.class,
                MyPointsActivity.class, PersonMessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            opens(user, mine, rows[i], screens[i]);
        }
        Intent service = opens(user, mine, R.id.relativeLayout_service, MQConversationActivity.class);
        // For a user the chat gets a "clientInfo" map whose "name" is the phone.
        assertEquals(PHONE, ((HashMap<?, ?>) service.getSerializableExtra("clientInfo")).get("name"));
        mine.findViewById(R.id.text_share).performClick();
        Intent[] share = new Intent[1];
        // The share chooser is started later, so the test polls until it appears.
        waitFor(() -> (share[0] = shadowOf(user).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
    }
}
