/*
 * Checks the profile screen, the password change and account deletion for a freshly registered,
 * logged-in user. Results are read back from the screens and also straight from the server through
 * the app's own Retrofit ApiService. serverProfile sends the user_id and version parameters and
 * returns the data of the profile answer, so a test can tell whether an edit was saved or refused.
 * openProfile builds ProfileActivity and waits until the name field is filled before a test
 * touches it.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.ProfileResponse;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.utils.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    private RegisterResponse user;
    /**
     * Kept because the profile must show this e-mail and the login screen later needs it.
     */
    private String email;

    @Before
    public void logIn() throws Exception {
        email = newEmail();
        user = registerUser(email, "secret1", true);
        saveLogin(RuntimeEnvironment.getApplication(), user);
    }

    private ProfileResponse serverProfile() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getId());
        params.put("version", "android_6.0.6");
        // execute runs the call synchronously on the test thread; Retrofit's body() is null on an
        // error answer, so a failed call ends the test with a NullPointerException.
        return RetrofitFactory.getServiceInstance(ApiService.class).getProfile(params).execute().body().getData();
    }

    private static ProfileActivity openProfile() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A non-empty name shows that the profile answer has reached the fields.
        waitFor(() -> profile.profileEditFullName.getText().length() > 0);
        return profile;
    }

    @Test
    public void theProfileIsUpdatedWithAPictureAndShownAgain() throws Exception {
        // The picture is put on the device first, so pickPicture can hand it back as the chosen
        // image.
        File picture = pictureOnDevice("logo.png");
        ProfileActivity profile = openProfile();
        assertEquals(email, profile.profileEditEmail.getText().toString());
        type(profile, R.id.profile_editCompany, "New Company");
        profile.profileEditCountry.setText("Germany");

        click(profile, R.id.profile_imgIcon);
        pickPicture(profile, picture);

        click(profile, R.id.profile_btnUpdate);
        // A successful update leaves for Home, as the class of the next started intent shows.
        assertEquals(Home.class.getName(), waitForNextActivity(profile).getComponent().getClassName());

        // A second ProfileActivity loads the profile again, so these checks prove the fields were
        // saved, not just still on screen.
        ProfileActivity again = openProfile();
        assertEquals("New Company", again.profileEditCompany.getText().toString());
        assertEquals("Germany", again.profileEditCountry.getText().toString());
        // The image name stored by the server is appended to IMAGE_PREFIX_PATH, and the bytes
        // served must match the picked file exactly.
        try (InputStream served = new URL(Constants.IMAGE_PREFIX_PATH + serverProfile().getImage()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void anEmptyNameIsNotSent() throws Exception {
        ProfileActivity profile = openProfile();
        // A lone space must be refused just like an empty name.
        type(profile, R.id.profile_editFullName, " ");
        click(profile, R.id.profile_btnUpdate);
        assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
        // The server still holds the name given at registration, so nothing was sent.
        assertEquals("Ann Smith", serverProfile().getName());
    }

    private static void changePassword(Home home, String oldPassword, String newPassword) throws Exception {
        // Reset so the following waitForToast sees this attempt's toast, not the previous one.
        ShadowToast.reset();
        home.findViewById(R.id.profile_btnChangePass).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditTexts in view order: the first takes the old password, the second the
        // new one.
        java.util.List<EditText> fields = findAll(dialog.getWindow().getDecorView(), EditText.class);
        for (EditText field : fields) {
            assertTrue("the password is hidden as typed", field.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        }
        fields.get(0).setText(oldPassword);
        fields.get(1).setText(newPassword);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
        Home home = openHome();
        selectMenu(home, "Profile");
        waitFor(() -> ((TextView) home.findViewById(R.id.profile_editFullName)).getText().length() > 0);

        changePassword(home, "wrong", "newsecret");
        // The wrong old password must leave the password as it was, so the next call with the
        // original one succeeds.
        waitForToast("Old password is incorrect");
        changePassword(home, "secret1", "newsecret");
        waitForToast("Your password has been changed.");

        selectMenu(home, "Log out");
        assertEquals(Login.class.getName(), waitForNextActivity(home).getComponent().getClassName());
        // Reaching Home with the new password shows the change was stored.
        Login login = logInOnScreen(email, "newsecret");
        assertEquals(Home.class.getName(), waitForNextActivity(login).getComponent().getClassName());
    }

    @Test
    public void deletingTheAccountCanBeTakenBack() throws Exception {
        ProfileActivity profile = openProfile();
        click(profile, R.id.profile_btnDeleteAccount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Cancel account deletion".contentEquals(profile.profileBtnDeleteAccount.getText()));
        // is_deleted comes back as a string: "1" after deleting, "0" after taking it back.
        assertEquals("1", serverProfile().getIs_deleted());

        // The second tap takes the deletion back with no dialog to confirm.
        click(profile, R.id.profile_btnDeleteAccount);
        waitFor(() -> "Delete account".contentEquals(profile.profileBtnDeleteAccount.getText()));
        assertEquals("0", serverProfile().getIs_deleted());
    }
}
